package campaign;

/**
 * Campaign popup hooks; AdManager only takes its callback type.
 */
public class CampaignPopup {
    /**
     * Empty type: it serves only as the callback type and declares no methods.
     */
    public interface Callback {
    }
}
