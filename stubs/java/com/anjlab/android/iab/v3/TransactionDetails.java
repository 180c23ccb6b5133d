/*
 * Stand-in for the in-app billing library, a billing service that is not rebuilt: it answers
 * unpaid. Only the members the app calls.
 */
package com.anjlab.android.iab.v3;

/**
 * The details of a purchase; the stand-in makes none.
 */
public final class TransactionDetails {
}
