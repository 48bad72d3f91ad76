/*
 * Each method makes one direct call into a newer Android API, either a constructor or builder from
 * the ad-selection and ad-data classes, or a MediaCodec encryption pattern, and returns the result
 * without further work. No state is kept, and each call returns a fresh object. On older platform
 * versions the named classes are absent, so callers must check the version before calling.
 */
package androidx.print;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.AdSelectionFromOutcomesConfig;
import android.adservices.adselection.GetAdSelectionDataRequest;
import android.adservices.adselection.PersistAdSelectionResultRequest;
import android.adservices.adselection.ReportEventRequest;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.adselection.UpdateAdCounterHistogramRequest;
import android.adservices.common.AdData;
import android.adservices.common.AdFilters;
import android.adservices.common.AdTechIdentifier;
import android.adservices.common.FrequencyCapFilters;
import android.media.MediaCodec;

// Outlined constructor calls for APIs that only exist on newer platform versions.
public final class PrintHelper$$ExternalSyntheticApiModelOutline0 {
    public static AdSelectionConfig.Builder m() {
        return new AdSelectionConfig.Builder();
    }

    public static AdSelectionFromOutcomesConfig.Builder m_2() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }

    public static GetAdSelectionDataRequest.Builder m_3() {
        return new GetAdSelectionDataRequest.Builder();
    }

    public static PersistAdSelectionResultRequest.Builder m_4() {
        return new PersistAdSelectionResultRequest.Builder();
    }

    /**
     * All four values go straight into the builder's constructor, and destinations is passed
     * through with no range check here.
     */
    public static ReportEventRequest.Builder m(long adSelectionId, String eventKey, String eventData, int destinations) {
        return new ReportEventRequest.Builder(adSelectionId, eventKey, eventData, destinations);
    }

    /**
     * This overload and the next are both named m and differ only by whether an AdSelectionConfig
     * is passed, so Java picks between them by argument count.
     */
    public static ReportImpressionRequest m(long adSelectionId) {
        return new ReportImpressionRequest(adSelectionId);
    }

    public static ReportImpressionRequest m(long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }

    /**
     * The overloads named m are told apart only by parameter types, so another m with a (long,
     * int, AdTechIdentifier) list could not be added.
     */
    public static UpdateAdCounterHistogramRequest.Builder m(long adSelectionId, int adEventType, AdTechIdentifier adTechIdentifier) {
        return new UpdateAdCounterHistogramRequest.Builder(adSelectionId, adEventType, adTechIdentifier);
    }

    public static AdData.Builder m_5() {
        return new AdData.Builder();
    }

    public static AdFilters.Builder m_6() {
        return new AdFilters.Builder();
    }

    public static FrequencyCapFilters.Builder m_7() {
        return new FrequencyCapFilters.Builder();
    }

    /**
     * The counts are passed unchanged, so (1, 9) gives a pattern that encrypts one block and then
     * skips nine.
     */
    public static MediaCodec.CryptoInfo.Pattern m(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static void m_8() {
    }

    public static void m$1() {
    }

    public static void m$2() {
    }
}
