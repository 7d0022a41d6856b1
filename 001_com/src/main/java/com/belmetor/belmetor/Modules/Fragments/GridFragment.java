/*
 * Adds nothing to CollectionFragment; all behavior comes from the superclass.
 */
package com.belmetor.belmetor.Modules.Fragments;

public class GridFragment extends CollectionFragment {



}
