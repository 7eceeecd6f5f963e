// Stand-in for the Omnistore sync library (com.facebook.omnistore): opens the local database the
// store keeps its rows in.
package com.facebook.omnistore;

public interface DatabaseCreator {
  OmnistoreDatabase createDatabase();
}
