// The stand-in server's implementation of Paper's dialog API (io.papermc.paper.registry.data.dialog.DialogInstancesProvider), as plain records.
package standin.server;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.RegistryBuilderFactory;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.DialogInstancesProvider;
import io.papermc.paper.registry.data.dialog.DialogRegistryEntry;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.body.PlainMessageDialogBody;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import io.papermc.paper.registry.data.dialog.type.MultiActionType;
import io.papermc.paper.registry.data.dialog.type.NoticeType;
import java.util.List;
import java.util.function.Consumer;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.nbt.api.BinaryTagHolder;
import net.kyori.adventure.text.Component;

/**
 * Each factory returns a record holding exactly its arguments; no registry entry is made.
 */
public final class PaperDialogs implements DialogInstancesProvider {
    record PaperDialog(DialogBase base, DialogType type) implements Dialog {}

    record Base(Component title, boolean canCloseWithEscape, boolean pause, DialogBase.DialogAfterAction afterAction, List<DialogBody> body) implements DialogBase {}

    record Button(Component label, Component tooltip, int width, DialogAction action) implements ActionButton {}

    record Custom(Key id, BinaryTagHolder additions) implements DialogAction.CustomClickAction {}

    record Plain(Component contents, int width) implements PlainMessageDialogBody {}

    record Notice(ActionButton action) implements NoticeType {}

    record Multi(List<ActionButton> actions, ActionButton exitAction, int columns) implements MultiActionType {}

    private static final class Entry implements DialogRegistryEntry.Builder {
        DialogBase base;
        DialogType type;

        @Override public DialogBase base() { return base; }
        @Override public DialogType type() { return type; }
        @Override public Entry base(DialogBase value) { base = value; return this; }
        @Override public Entry type(DialogType value) { type = value; return this; }
    }

    private static final class BaseBuilder implements DialogBase.Builder {
        final Component title;
        /**
         * Unset options mean escape-closable, pausing, closing after an action, with no body.
         */
        boolean escape = true, pause = true;
        DialogBase.DialogAfterAction after = DialogBase.DialogAfterAction.CLOSE;
        List<DialogBody> body = List.of();

        BaseBuilder(Component title) { this.title = title; }

        @Override public BaseBuilder canCloseWithEscape(boolean value) { escape = value; return this; }
        @Override public BaseBuilder pause(boolean value) { pause = value; return this; }
        @Override public BaseBuilder afterAction(DialogBase.DialogAfterAction value) { after = value; return this; }
        @Override public BaseBuilder body(List<? extends DialogBody> value) { body = List.copyOf(value); return this; }
        @Override public DialogBase build() { return new Base(title, escape, pause, after, body); }
    }

    @Override
    public Dialog createDialog(Consumer<RegistryBuilderFactory<Dialog, ? extends DialogRegistryEntry.Builder>> value) {
        Entry entry = new Entry();
        // The factory gives back the same Entry every call, so all builder settings land on one
        // entry.
        value.accept((RegistryBuilderFactory<Dialog, Entry>) () -> entry);
        // A consumer that never sets base or type fails here.
        if (entry.base == null || entry.type == null) throw new IllegalStateException("a dialog needs its base and type");
        return new PaperDialog(entry.base, entry.type);
    }

    @Override public DialogBase.Builder dialogBaseBuilder(Component title) { return new BaseBuilder(title); }
    @Override public ActionButton actionButton(Component label, Component tooltip, int width, DialogAction action) { return new Button(label, tooltip, width, action); }
    @Override public DialogAction.CustomClickAction customClick(Key id, BinaryTagHolder additions) { return new Custom(id, additions); }
    @Override public PlainMessageDialogBody plainMessageDialogBody(Component contents, int width) { return new Plain(contents, width); }
    @Override public NoticeType notice(ActionButton action) { return new Notice(action); }
    /**
     * List.copyOf throws on a null list or null action.
     */
    @Override public MultiActionType multiAction(List<ActionButton> actions, ActionButton exitAction, int columns) { return new Multi(List.copyOf(actions), exitAction, columns); }
}
