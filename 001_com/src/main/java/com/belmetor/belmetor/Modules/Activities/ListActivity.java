/*
 * Adds no members to CollectionActivity; InfoScoreActivity builds on it.
 */
package com.belmetor.belmetor.Modules.Activities;

public class ListActivity extends CollectionActivity {


}
