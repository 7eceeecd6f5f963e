/*
 * Drives a ListConfig, used as a RecyclerView adapter, through PeopleSection sections and reads
 * back the rows that actually get laid out. Each test adds sections to the config from setUp and
 * changes their items. It then calls shownTexts, which runs pending main-looper work, lays the
 * RecyclerView out at a fixed size and collects header titles and row names in child order. Rows
 * in a section stay sorted by name through NameComparator, while a Person's identity is its id
 * alone, so an item with the same id and a new name counts as the same person.
 */
package com.facebook.flash.app.view.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list built from a ListConfig shows each section's header and rows in a RecyclerView, in the
 * sections' order, and shows a changed item in place of the old one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListConfigTest {

  /** An item matched by id and shown by name. */
  static final class Person {
    /**
     * A person's identity; equals and hashCode use only this, so two Persons with the same id and
     * different names are equal.
     */
    final int id;
    final String name;

    Person(final int id, final String name) {
      this.id = id;
      this.name = name;
    }

    @Override
    public boolean equals(final Object other) {
      return other instanceof Person && ((Person) other).id == id;
    }

    @Override
    public int hashCode() {
      return id;
    }
  }

  /**
   * Orders people by name with String.compareTo, which is case-sensitive and lexicographic, so
   * "Alice" sorts before "Bob" before "Carol".
   */
  static final class NameComparator extends ItemComparator {
    @Override
    public int compare(final Object left, final Object right) {
      return ((Person) left).name.compareTo(((Person) right).name);
    }
  }

  /** People in name order, each row a TextView with the name. */
  static final class PeopleSection extends BaseListAdapter<Person> {
    PeopleSection(final ListConfig config, final String title) {
      // Each section owns its own SortedList, and the comparator decides the order of rows within
      // the section whatever the insertion order.
      super(new SortedList<Person>(Person.class, new NameComparator()), config, title);
    }

    @Override
    public View createView(final Context context) {
      return new TextView(context);
    }

    @Override
    public void bindView(final ViewHolder holder, final int position) {
      ((TextView) holder.view).setText(getItem(position).name);
    }

    @Override
    public int getViewType() {
      return 1;
    }
  }

  private ListConfig config;
  private RecyclerView recyclerView;

  @Before
  public void setUp() {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    config = new ListConfig();
    recyclerView = new RecyclerView(activity);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
    // With no item animator, removed or moved rows are not kept around for animations, so a layout
    // right after a change shows only the final rows.
    recyclerView.setItemAnimator(null);
    recyclerView.setAdapter(config);
    activity.setContentView(recyclerView);
  }

  @Test
  public void showsTheHeaderAndRowsOfEachSectionInOrder() {
    final PeopleSection friends = new PeopleSection(config, "Friends");
    // A null title; the expected texts below hold no header for this section, only its row.
    final PeopleSection others = new PeopleSection(config, null);
    config.addSection(friends);
    config.addSection(others);

    // Given Carol then Alice, the section shows Alice first because rows follow name order.
    friends.setItems(Arrays.asList(new Person(1, "Carol"), new Person(2, "Alice")));
    others.add(new Person(3, "Bob"));

    assertEquals(Arrays.asList("Friends", "Alice", "Carol", "Bob"), shownTexts());
    // Three people across both sections; getCount is expected to be 2 with these two sections.
    assertEquals(3, config.getResultCount());
    assertEquals(2, config.getCount());
  }

  @Test
  public void anEmptySectionShowsNoHeader() {
    final PeopleSection empty = new PeopleSection(config, "Nobody");
    final PeopleSection friends = new PeopleSection(config, "Friends");
    // This section never gets an item, so even with a title it adds nothing to the shown texts.
    config.addSection(empty);
    config.addSection(friends);

    friends.add(new Person(1, "Alice"));

    assertEquals(Arrays.asList("Friends", "Alice"), shownTexts());
  }

  @Test
  public void showsAnUpdatedItemInItsNewPlace() {
    final PeopleSection friends = new PeopleSection(config, "Friends");
    config.addSection(friends);
    friends.setItems(Arrays.asList(new Person(1, "Alice"), new Person(2, "Bob")));

    // Same id as Alice with a new name: the row becomes Zoe and moves after Bob, giving Bob, Zoe.
    friends.updateIfPresent(new Person(1, "Zoe"));
    // An item that is not in the section is not added by an update.
    friends.updateIfPresent(new Person(9, "Yann"));

    assertEquals(Arrays.asList("Friends", "Bob", "Zoe"), shownTexts());

    // Unlike updateIfPresent, addOrUpdate inserts the unknown id 9, and removing by a new Person
    // with id 2 takes Bob out, leaving Yann, Zoe.
    friends.addOrUpdate(new Person(9, "Yann"));
    friends.remove(new Person(2, "Bob"));

    assertEquals(Arrays.asList("Friends", "Yann", "Zoe"), shownTexts());
  }

  @Test
  public void aRemovedSectionLeavesTheList() {
    final PeopleSection first = new PeopleSection(config, "First");
    final PeopleSection second = new PeopleSection(config, "Second");
    config.addSection(first);
    config.addSection(second);
    first.add(new Person(1, "Alice"));
    second.add(new Person(2, "Bob"));

    // Index 0 is the first section added, so First and its Alice row disappear.
    config.removeSection(0);

    assertEquals(Arrays.asList("Second", "Bob"), shownTexts());
  }

  /** The texts of the rows on screen, top to bottom, after the list has laid out. */
  private List<String> shownTexts() {
    // Runs work posted to the main looper, such as adapter updates, before layout; without it the
    // list could still show the earlier state.
    shadowOf(Looper.getMainLooper()).idle();
    // An exact 480 by 2000 pixel size, tall enough here for every row of these small lists to be
    // laid out as a child.
    recyclerView.measure(
        View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    recyclerView.layout(0, 0, 480, 2000);
    final List<String> texts = new ArrayList<String>();
    for (int i = 0; i < recyclerView.getChildCount(); i++) {
      final View row = recyclerView.getChildAt(i);
      // Header rows are recognized by type and read through their title view; every other child is
      // taken to be a section row TextView.
      if (row instanceof ListConfig.SectionHeaderView) {
        texts.add(((ListConfig.SectionHeaderView) row).title.getText().toString());
      } else {
        texts.add(((TextView) row).getText().toString());
      }
    }
    return texts;
  }
}
