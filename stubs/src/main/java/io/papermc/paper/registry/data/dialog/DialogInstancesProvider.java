// Stand-in for Paper's internal io.papermc.paper.registry.data.dialog.DialogInstancesProvider: the server's dialog factories, found by ServiceLoader.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.PlainMessageDialogBody;
import io.papermc.paper.registry.data.dialog.type.MultiActionType;
import io.papermc.paper.registry.data.dialog.type.NoticeType;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.Consumer;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.api.BinaryTagHolder;
import net.kyori.adventure.text.Component;

public interface DialogInstancesProvider {
    /**
     * Each call loads a new ServiceLoader and so a new provider instance, whereas Paper looks the
     * provider up once and reuses it.
     */
    static DialogInstancesProvider instance() {
        return ServiceLoader.load(DialogInstancesProvider.class, DialogInstancesProvider.class.getClassLoader()).findFirst().orElseThrow();
    }

    Dialog createDialog(Consumer<RegistryBuilderFactory<Dialog, ? extends DialogRegistryEntry.Builder>> value);
    DialogBase.Builder dialogBaseBuilder(Component title);
    ActionButton actionButton(Component label, Component tooltip, int width, DialogAction action);
    DialogAction.CustomClickAction customClick(Key id, BinaryTagHolder additions);
    PlainMessageDialogBody plainMessageDialogBody(Component contents, int width);
    NoticeType notice(ActionButton action);
    MultiActionType multiAction(List<ActionButton> actions, ActionButton exitAction, int columns);
}
