// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.type.DialogType), the notice and multi-action types.
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogInstancesProvider;
import java.util.List;

/**
 * Paper also has confirmation, dialog-list and server-links types; not here.
 */
public interface DialogType {
    static NoticeType notice(ActionButton action) { return DialogInstancesProvider.instance().notice(action); }

    static MultiActionType multiAction(List<ActionButton> actions, ActionButton exitAction, int columns) {
        return DialogInstancesProvider.instance().multiAction(actions, exitAction, columns);
    }
}
