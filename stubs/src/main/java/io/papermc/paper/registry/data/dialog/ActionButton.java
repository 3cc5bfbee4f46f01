// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.ActionButton).
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;
import net.kyori.adventure.text.Component;

public interface ActionButton {
    static ActionButton create(Component label, Component tooltip, int width, DialogAction action) {
        return DialogInstancesProvider.instance().actionButton(label, tooltip, width, action);
    }

    Component label();
    Component tooltip();
    int width();
    DialogAction action();
}
