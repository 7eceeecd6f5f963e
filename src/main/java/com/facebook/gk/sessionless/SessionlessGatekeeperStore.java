package com.facebook.gk.sessionless;

import com.facebook.gk.store.GatekeeperStore;

/**
 * The gatekeeper store used before and without a session.
 */
final class SessionlessGatekeeperStore implements GatekeeperStore {
}
