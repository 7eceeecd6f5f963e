/*
 * Eight fixed binding id arrays that StaticBindings passes to BindingSetProvider: five empty, one
 * with two ids, one with nine, one with one.
 */
package com.facebook.inject;

/**
 * Class for static DI binding IDs.
 */
public final class BindingIds {

  public static final int[] emptyIdsA = {};
  public static final int[] emptyIdsB = {};

  public static final int[] idsPair = {92, 174};
  public static final int[] emptyIdsD = {};
  public static final int[] emptyIdsE = {};
  public static final int[] emptyIdsF = {};

  public static final int[] idsNine = {8, 130, 71, 170, 75, 84, 24, 32, 80};

  public static final int[] idSingle = {164};

}
