/*
 * Loads three localised property bundles once and maps codes and names to display text. Two of the
 * lookups add a fixed key prefix and one uses its argument as the key. Each lookup returns the key
 * wrapped in '!' when the entry is missing, so absent text shows up visibly rather than failing.
 */
package itl.enabler.api;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ApiResources {
    private static final String API_RESULT_BUNDLE = "itl.enabler.api.properties.ApiResult";
    private static final String API_RESULT_KEY_PREFIX = "ApiResult_";
    private static final String PUMP_STATE_BUNDLE = "itl.enabler.api.properties.PumpState";
    private static final String PUMP_STATE_KEY_PREFIX = "State_";
    private static final String FUELLING_SIGNS_BUNDLE = "itl.enabler.api.properties.Fuelling";
    private ResourceBundle apiResults;
    private ResourceBundle pumpStates;
    private ResourceBundle fuellingSigns;
    /**
     * Read once per instance, so later changes to the default locale do not affect bundles already
     * loaded.
     */
    private Locale currLocale = Locale.getDefault();

    /**
     * Get the text for an API result code
     * @param resultCode
     * @return the text, or the key enclosed in '!' if it is missing
     */
    String getApiResultString(int resultCode)
    {
        // For example, result code 5 gives the key "ApiResult_5", and a missing entry returns
        // "!ApiResult_5!".
        String key = API_RESULT_KEY_PREFIX + resultCode;
        try {
            return apiResults.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
    }

    String getPumpStateString(String stateName)
    {
        String key = PUMP_STATE_KEY_PREFIX + stateName;
        try {
            return pumpStates.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
    }

    String getFuellingSign(String signType)
    {
        // Unlike the other two lookups, no prefix is added, so the caller's text is the full key.
        String key = signType;
        try {
            return fuellingSigns.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
    }

    ApiResources()
    {
        // The bundles load in order, so if one fails, that field and any after it stay null and
        // the exception is only printed.
        try
        {
            apiResults = ResourceBundle.getBundle(API_RESULT_BUNDLE, currLocale);
            pumpStates = ResourceBundle.getBundle(PUMP_STATE_BUNDLE, currLocale);
            fuellingSigns = ResourceBundle.getBundle(FUELLING_SIGNS_BUNDLE, currLocale);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
