package com.facebook.flash.app;

import android.annotation.SuppressLint;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A stack of BackStackEntries. Not thread-safe.
 */
@SuppressLint({"IfStatementHasBraces", "BadMethodUse-java.lang.String.charAt"})
public class BackStack {
    private static final String TAG = BackStack.class.getSimpleName();
    // Used as a stack: push and pop work at the head, so iteration runs from top to bottom.
    // ArrayDeque rejects null entries.
    private final ArrayDeque<BackStackEntry> screens = new ArrayDeque<>();

    public final void push(BackStackEntry entry) {
        new StringBuilder("push: ").append(entry.toString());
        screens.push(entry);
        logStack();
    }

    // Returns null when the stack is empty.
    public final BackStackEntry peek() {
        return screens.peek();
    }

    public final boolean isEmpty() {
        return screens.isEmpty();
    }

    /**
     * Pops the top entry off the stack.
     *
     * @return true if an entry was popped, or false if the stack was empty (no action taken)
     */
    public final boolean pop() {
        new StringBuilder("pop empty=").append(screens.isEmpty());
        boolean z = false;
        // An empty stack is left unchanged and reported as false.
        if (!screens.isEmpty()) {
            screens.pop();
            logStack();
            z = true;
        }
        return z;
    }

    /**
     * Returns true if there is an entry for the given name in the back stack.
     */
    public final boolean containsName(String str) {
        boolean z = false;
        Iterator<BackStackEntry> it = screens.iterator();
        while (true) {
            if (it.hasNext()) {
                // Stops at the first match from the top. A null name throws only when the stack
                // has entries.
                if (str.equals(it.next().name)) {
                    z = true;
                    break;
                }
            } else {
                break;
            }
        }
        return z;
    }

    public final boolean isTopNamed(String str) {
        // The empty check must come first because peek() returns null on an empty stack.
        return !isEmpty() && peek().name.equals(str);
    }

    // Returns the name of the topmost entry with this id, or null if none matches.
    public final String findNameById(int i) {
        String str = null;
        Iterator<BackStackEntry> it = screens.iterator();
        while (true) {
            if (it.hasNext()) {
                BackStackEntry next = it.next();
                if (next.id == i) {
                    str = next.name;
                    break;
                }
            } else {
                break;
            }
        }
        return str;
    }

    /**
     * Restores the back stack from the given bundle.
     */
    public final void restoreState(Bundle bundle) {
        // A null bundle leaves the stack as it is. Restored entries are appended after any entries
        // already present.
        if (bundle != null) {
            // The bundle must hold the list written by saveState under this key.
            ArrayList<String> stringArrayList = bundle.getStringArrayList("backstack");
            for (int i = 0; i < stringArrayList.size(); i++) {
                String str = stringArrayList.get(i);
                // add() appends at the tail. The saved list starts with the top entry, so the
                // order survives the round trip: push A then B saves [B, A], and B is back on top
                // after restore.
                screens.add(BackStackEntry.fromString(str));
            }
        }
    }

    /**
     * Saves the back stack to the bundle.
     */
    public final void saveState(Bundle bundle) {
        ArrayList arrayList = new ArrayList(screens.size());
        Iterator<BackStackEntry> it = screens.iterator();
        // Iterates from top to bottom, so index 0 of the saved list is the top entry.
        while (it.hasNext()) {
            BackStackEntry next = it.next();
            arrayList.add(next.toString());
        }
        bundle.putStringArrayList("backstack", arrayList);
    }

    private void logStack() {
        Arrays.toString(screens.toArray());
    }
}
