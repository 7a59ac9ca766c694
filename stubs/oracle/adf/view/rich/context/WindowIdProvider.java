// Stand-in for the page UI framework: tells the browser window of a request.
package oracle.adf.view.rich.context;

import javax.faces.context.FacesContext;

/**
 * Reads the window id of a request.
 */
public class WindowIdProvider {
    /**
     * @return the request parameter "Adf-Window-Id", null when absent
     */
    public String getCurrentWindowId(FacesContext context) {
        return context.getExternalContext().getRequestParameterMap().get("Adf-Window-Id");
    }
}
