/*
 * Adds nothing to CustomAdapter, so it behaves exactly like it.
 */
package com.belmetor.belmetor.Modules.Adapters;

public class GridCustomAdapter extends CustomAdapter {
}
