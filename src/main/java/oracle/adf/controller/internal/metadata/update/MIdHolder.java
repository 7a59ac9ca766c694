package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.IdHolder;
import oracle.adf.controller.internal.metadata.NodeHolder;

/**
 * A mutable object with an id, backed by a node of a task flow document.
 */
public interface MIdHolder
  extends IdHolder, NodeHolder
{
}
