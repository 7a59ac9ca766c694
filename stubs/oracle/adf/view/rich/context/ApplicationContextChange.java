// Stand-in for the page UI framework: a context a region enters, which can be left and entered again.
package oracle.adf.view.rich.context;

import javax.faces.context.FacesContext;

/**
 * Suspends and resumes a context.
 */
public abstract class ApplicationContextChange {
    /**
     * Leaves the context for a while.
     */
    public abstract void suspend(FacesContext context);

    /**
     * Enters the suspended context again.
     */
    public abstract void resume(FacesContext context);
}
