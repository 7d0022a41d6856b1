package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

/**
 * Clase controladora de datos de apps.
 */
public class AppClientModel {

  /**
   * Without SerializedName, Gson uses the field names as JSON keys, so these snake_case names must
   * match the keys exactly: bundle, app_uid, notification_token and version.
   */
  private String bundle;
  private String app_uid;
  private String notification_token;
  private String version;

  /**
   * Devuelve el bundle de la app.
   *
   * @return bundle
   */
  public String getBundle() {
    return bundle;
  }

  /**
   * Establece el bundle de la app.
   *
   * @param bundle bundle
   */
  public void setBundle(String bundle) {
    this.bundle = bundle;
  }

  /**
   * Devuelve el app id.
   *
   * @return app id
   */
  public String getApp_uid() {
    return app_uid;
  }

  /**
   * Establece el app id.
   *
   * @param app_uid app id
   */
  public void setApp_uid(String app_uid) {
    this.app_uid = app_uid;
  }

  /**
   * Devuelve el token de notificaciones.
   *
   * @return token de notificaciones
   */
  public String getNotification_token() {
    return notification_token;
  }

  /**
   * Establece el token de notificaciones.
   *
   * @param notification_token token de notificaciones
   */
  public void setNotification_token(String notification_token) {
    this.notification_token = notification_token;
  }

  /**
   * Devuelve la versión.
   *
   * @return versión
   */
  public String getVersion() {
    return version;
  }

  /**
   * Establece la versión.
   *
   * @param version versión
   */
  public void setVersion(String version) {
    this.version = version;
  }

}
