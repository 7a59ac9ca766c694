// Stand-in for the page UI framework: the framework's context of the current request.
package oracle.adf.view.rich.context;

/**
 * Gives the window id provider.
 */
public class AdfFacesContext {
    private static final AdfFacesContext INSTANCE = new AdfFacesContext();
    private final WindowIdProvider mWindowIdProvider = new WindowIdProvider();

    /**
     * @return the context of the current request
     */
    public static AdfFacesContext getCurrentInstance() {
        return INSTANCE;
    }

    /**
     * @return the provider of the current window's id
     */
    public WindowIdProvider getWindowIdProvider() {
        return mWindowIdProvider;
    }
}
