// Stand-in for the page UI framework: the framework's context of the current request.
package oracle.adf.view.rich.context;

/**
 * Gives the window id provider.
 */
public class AdfFacesContext {
    private static final AdfFacesContext INSTANCE = new AdfFacesContext();
    private final WindowIdProvider mWindowIdProvider = new WindowIdProvider();

    public static AdfFacesContext getCurrentInstance() {
        return INSTANCE;
    }

    public WindowIdProvider getWindowIdProvider() {
        return mWindowIdProvider;
    }
}
