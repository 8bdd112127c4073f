package com.zoho.cm;

/**
 * Class to Identify the binder variable names
 *
 */
public class BR {

  /**
   * Each id must equal its key in InnerBrLookup, which maps ids back to these names. 0 is reserved
   * for _all.
   */
  public static final int _all = 0;

  /** bind:separatorColor */
  public static final int separatorColor = 1;

  /** bind:shakedialog */
  public static final int shakedialog = 2;

  /** bind:blurIcon */
  public static final int blurIcon = 3;

  /** bind:maskIcon */
  public static final int maskIcon = 4;

  /** bind:buttonColor */
  public static final int buttonColor = 5;

  /** bind:diagnosisVar */
  public static final int diagnosisVar = 6;

  /** bind:title */
  public static final int title = 7;

  /** bind:textColor */
  public static final int textColor = 8;

  /** bind:defaultImpl */
  public static final int defaultImpl = 9;

  /** bind:scribbleIcon */
  public static final int scribbleIcon = 10;

  /** bind:url */
  public static final int url = 11;

  /** bind:attachVar */
  public static final int attachVar = 12;

  /** bind:arrowIcon */
  public static final int arrowIcon = 13;

  /** bind:attachmentsTitle */
  public static final int attachmentsTitle = 14;

  /** bind:backgroundRes */
  public static final int backgroundRes = 15;

  /** bind:dialogVar */
  public static final int dialogVar = 16;

  /** bind:fileSize */
  public static final int fileSize = 17;
}
