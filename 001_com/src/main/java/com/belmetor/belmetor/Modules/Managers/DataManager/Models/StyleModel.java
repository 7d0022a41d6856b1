/*
 * Holds package-private style strings and a font size, with no methods or accessors.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

public class StyleModel extends BaseModel {

  //CLASS VARS
  String style;
  String backgroundColor;
  String textColor;
  String placeholderColor;
  String fontName;
  int fontSize;
  String backgroundImage;
  String buttonImage;
	
}
