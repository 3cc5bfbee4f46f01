// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.action.DialogAction), the custom click action.
package io.papermc.paper.registry.data.dialog.action;

import io.papermc.paper.registry.data.dialog.DialogInstancesProvider;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.api.BinaryTagHolder;

/**
 * Paper also has command-template, static and callback actions; not here.
 */
public interface DialogAction {
    static CustomClickAction customClick(Key id, BinaryTagHolder additions) { return DialogInstancesProvider.instance().customClick(id, additions); }

    interface CustomClickAction extends DialogAction {
        Key id();
        BinaryTagHolder additions();
    }
}
