/*
 * Looks up settings for the SOS provider named in ConfigurationManager's current configuration:
 * its JSON configuration read from assets, and a provider key from Definitions. The asset name is
 * the provider string followed by "Config", so a provider string of "MOK" reads the asset
 * "MOKConfig".
 */
package com.belmetor.belmetor.Modules.Managers.SOSProvidersManager;

import android.content.Context;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import org.json.JSONObject;

public class SOSProvidersManager {

    /**
     * read the configuration of the current SOS Provider from assets
     */
    public static JSONObject obtainDataForProvider(Context context){
        return UtilsManager.readJSONDictFromAssets(context,
                ConfigurationManager.currentConfiguration()
                        .sosProviderString() + "Config");
    }

    public static String obtainSOSProviderType(){
        String sosProviderType = ConfigurationManager.currentConfiguration()
                .sosProviderString();

        if(sosProviderType.equalsIgnoreCase("MOK")){

            return Definitions.MOK_CHILE_KEY;

        } else if(sosProviderType.equalsIgnoreCase("RAC")){

            return Definitions.RAC_CHILE_KEY;
        }

        // Any provider string other than MOK or RAC, compared without regard to letter case, falls
        // through to an empty string.
        return "";

    }
}
