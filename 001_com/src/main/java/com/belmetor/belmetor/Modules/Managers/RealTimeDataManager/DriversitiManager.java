/*
 * Declares no members; RealTimeDataManager holds a field of this type and uses its simple name as
 * its log tag.
 */
package com.belmetor.belmetor.Modules.Managers.RealTimeDataManager;

public class DriversitiManager {
}
