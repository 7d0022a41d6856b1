/*
 * Declares an empty class with no fields or methods.
 */
package com.belmetor.belmetor.Modules.Layouts;

public class BaseJooyScoreLayout {
}
