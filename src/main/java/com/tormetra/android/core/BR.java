/*
 * Assigns each bindable property name a fixed int id, 0 through 44, numbering the names in
 * character-code order, so uppercase letters sort before lowercase ones.
 */
package com.tormetra.android.core;

/**
 * Every field is a compile-time constant, so code that reads one gets the number copied in when it
 * is compiled; a renumbering here reaches that code only once it is rebuilt.
 */
public class BR {
  /**
   * Id 0 belongs to _all, so every named property has an id of 1 or more.
   */
  public static final int _all = 0;

  public static final int bagnumber = 1;

  public static final int basketViewmodel = 2;

  public static final int boothAdapter = 3;

  public static final int callback = 4;

  public static final int clickListener = 5;

  /**
   * Differs from clickListener only in case; the two are separate ids, 5 and 6, because 'L' sorts
   * before 'l'.
   */
  public static final int clicklistener = 6;

  public static final int coinsum = 7;

  public static final int currencyFormatter = 8;

  public static final int dateError = 9;

  public static final int discountAdapter = 10;

  public static final int discountvalue = 11;

  public static final int feedbackitemError = 12;

  public static final int given = 13;

  public static final int givenAmount = 14;

  public static final int goodsissueViewModel = 15;

  public static final int item = 16;

  public static final int itemPos = 17;

  public static final int itemidx = 18;

  public static final int listener = 19;

  public static final int note = 20;

  public static final int notesum = 21;

  public static final int orderItems = 22;

  public static final int orderingList = 23;

  public static final int orderitem = 24;

  public static final int orderitemcount = 25;

  public static final int payment = 26;

  public static final int paymentitemcount = 27;

  public static final int paymenttype = 28;

  public static final int price = 29;

  public static final int productorderpayments = 30;

  public static final int quantity = 31;

  public static final int roundingvalue = 32;

  public static final int selected = 33;

  public static final int showButtonBar = 34;

  public static final int specialprice = 35;

  public static final int total = 36;

  public static final int totalsum = 37;

  public static final int unitprice = 38;

  public static final int valid = 39;

  public static final int vatvalue = 40;

  public static final int viewModel = 41;

  /**
   * viewModel is 41 and viewmodel 42, another pair that differs only in case.
   */
  public static final int viewmodel = 42;

  public static final int voucher = 43;

  public static final int weightFormatter = 44;
}
