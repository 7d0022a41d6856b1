/*
 * Builds full request URLs from four parts: the base URL, then Definitions.COMMON_URI_PATH, then
 * an endpoint chosen by the request's data type, then each path entry as a further segment. The
 * factory holds only the base URL, and urlForType is its single operation.
 */
package com.belmetor.belmetor.Modules.Managers.ConnectionManager;

import com.belmetor.belmetor.Modules.Definitions.Definitions;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RequestFactory {

    /**
     * Kept exactly as given; no slash is added or stripped, so the base and COMMON_URI_PATH must
     * join correctly on their own.
     */
    private String baseUrlString;

    public RequestFactory(String baseUrlString){
        this.baseUrlString = baseUrlString;
    }

    /**
     * Example: type travelDetailData with path ["42"] gives base + COMMON_URI_PATH +
     * "/mobile/trips/42", while travelsData with a null path gives the same URL without "/42".
     * Several types share one endpoint, so path segments and the HTTP verb are what tell such
     * requests apart.
     */
    public String urlForType(Definitions.typeData type, List<String> path, JSONObject paramsObject){
        String urlString = this.baseUrlString + Definitions.COMMON_URI_PATH;
        // SOS types without their own case keep this endpoint
        String endpoint = "/mobile/sos";
        switch (type) {

            case loginFBData:
                endpoint = "/mobile/auth/facebook";
                break;

            case loginGoogleData:
                endpoint = "/mobile/auth/google";
                break;

            case loginData:
                endpoint = "/mobile/auth/local";
                break;

            case registerData:
                endpoint = "/mobile/auth/signup";
                break;

            case resetPassworData:
                endpoint = "/mobile/auth/forgot";
                break;

            case mainData:
                endpoint = "/mobile/main";
                break;

            case travelDetailData:
            case travelsData:
                endpoint = "/mobile/trips";
                break;

            case vehiclesData:
                endpoint = "/mobile/vehicles";
                break;

            case brandsData:
                endpoint = "/mobile/brands";
                break;

            case brandsModelData:
            case brandsModelUserVehicleData:
                endpoint = "/mobile/models";
                break;

            case setupData:
                endpoint = "/mobile/vehicles/setup";
                break;

            case profileData:
            case updateProfileData:
                endpoint = "/mobile/profile";
                break;

            case dtcsData:
                endpoint = "/mobile/dtcs";
                break;

            case contactpoints:
                endpoint = "/mobile/contactpoints";
                break;

            case performanceData:
                endpoint = "/mobile/metrics";
                break;

            case sosTrackingData:
                break;

            case sosRacData:
                break;

            case sosProfileData:
            case updateSosProfileData:
                endpoint = "/mobile/sos/profile";
                break;

            case scoresData:
                endpoint = "/sura/scores";
                break;

            case vehicleLastUpdateData:
                endpoint = "/mobile/vehicles/last";
                break;

            case vehicleLastUpdateExtendedData:
                endpoint = "/core/vehicles";
                break;

            case uploadKeyData:
                endpoint = "/core/upload";
                break;

            case drivingBehaviorEventData:
                endpoint = "/mobile/source";
                break;

            case sosEvaluate:
                break;

            case sendAppFeedback:
                endpoint = "/mobile/contact";
                break;

            case sendAppRate:
                endpoint = "/mobile/rate";
                break;

            case reverseAddressData:
                endpoint = "/mobile/geocode/reverse";
                break;

            case searchAddressData:
                endpoint = "/mobile/geocode/search";
                break;

            case alertsData:
                endpoint = "/core/user_push_settings/me";
                break;

            case sendAlertsData:
                endpoint = "/core/user_push_settings";
                break;

            // Types with no case here get an empty endpoint, so the URL is just the base, the
            // common path and any segments.
            default:
                endpoint = "";
                break;
        }

        String uri = urlString + endpoint;

        // Segments are joined with "/" exactly as given, without URL encoding; a null or empty
        // list adds nothing.
        if(path!=null){
            Iterator<String> iterator = path.iterator();
            while (iterator.hasNext()) {
                uri += "/" + iterator.next();
            }
        }

        // Every built URL is printed to standard output.
        System.out.println("url: "+uri);
        return uri;
    }
}
