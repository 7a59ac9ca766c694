// Stand-in for the page UI framework: holds the context changes pushed during a request.
package oracle.adf.view.rich.context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * The stack of the entered contexts of a request.
 */
public class ApplicationContextManager {
    private final Deque<ApplicationContextChange> mChanges = new ArrayDeque<ApplicationContextChange>();

    /**
     * @return the manager of the current request, kept in the request map
     */
    public static ApplicationContextManager getContextManager(FacesContext context) {
        Map<String, Object> request = context.getExternalContext().getRequestMap();
        ApplicationContextManager manager = (ApplicationContextManager)request.get(ApplicationContextManager.class.getName());
        if (manager == null) {
            manager = new ApplicationContextManager();
            request.put(ApplicationContextManager.class.getName(), manager);
        }
        return manager;
    }

    /**
     * Pushes an entered context.
     */
    public void pushChange(ApplicationContextChange change) {
        mChanges.push(change);
    }

    /**
     * @return the innermost context, taken off the stack
     */
    public ApplicationContextChange popChange() {
        return mChanges.pop();
    }

    /**
     * Suspends every pushed context, innermost first.
     */
    public void suspend(FacesContext context) {
        for (ApplicationContextChange change : mChanges) {
            change.suspend(context);
        }
    }

    /**
     * Resumes every pushed context, outermost first.
     */
    public void resume(FacesContext context) {
        for (Iterator<ApplicationContextChange> it = mChanges.descendingIterator(); it.hasNext();) {
            it.next().resume(context);
        }
    }
}
