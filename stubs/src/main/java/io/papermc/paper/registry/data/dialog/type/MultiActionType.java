// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.type.MultiActionType).
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;
import java.util.List;

public interface MultiActionType extends DialogType {
    List<ActionButton> actions();
    ActionButton exitAction();
    int columns();
}
