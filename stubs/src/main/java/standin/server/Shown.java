// A dialog on the stand-in server, from Paper's dialog records or Bungee's dialog classes: printed as text, clicked by number.
package standin.server;

import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.PlainMessageDialogBody;
import io.papermc.paper.registry.data.dialog.type.MultiActionType;
import io.papermc.paper.registry.data.dialog.type.NoticeType;
import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.dialog.Dialog;
import net.md_5.bungee.api.dialog.MultiActionDialog;
import net.md_5.bungee.api.dialog.NoticeDialog;
import net.md_5.bungee.api.dialog.action.CustomClickAction;
import net.md_5.bungee.api.dialog.body.PlainMessageBody;
import standin.server.Chat.Target;

/** The targets are numbered as shown: the body's links first, then the buttons, the exit button last. */
final class Shown {
    record Button(Component label, Component tooltip, Target target) {}

    final List<Target> targets = new ArrayList<>();
    /** How many of the targets are links in the body, which leave the dialog open. */
    int links;
    final boolean closeOnClick;

    private Shown(String who, Component title, List<Component> body, List<Button> buttons, boolean closeOnClick) {
        this.closeOnClick = closeOnClick;
        Chat.print(who, "+-- " + Chat.text(title, null) + " --");
        for (Component line : body) Chat.print(who, "| " + Chat.text(line, targets).replace("\n", "\n| "));
        links = targets.size();
        for (Button b : buttons) {
            targets.add(b.target);
            String tip = b.tooltip == null ? "" : "\n|       " + Chat.text(b.tooltip, null).replace("\n", "\n|       ");
            Chat.print(who, "| [" + targets.size() + "] " + Chat.text(b.label, null) + tip);
        }
        Chat.print(who, "+--");
    }

    static Shown paper(String who, io.papermc.paper.dialog.Dialog dialog) {
        PaperDialogs.PaperDialog d = (PaperDialogs.PaperDialog) dialog;
        // Only plain-message bodies are read. A Paper item body fails this cast with
        // ClassCastException, where a client would draw it.
        List<Component> body = d.base().body().stream().map(b -> ((PlainMessageDialogBody) b).contents()).toList();
        List<Button> buttons = new ArrayList<>();
        // Only notice and multi-action types add buttons. A confirmation, dialog-list or
        // server-links dialog opens here with no numbered buttons, where a client shows its
        // buttons.
        if (d.type() instanceof NoticeType n) buttons.add(button(n.action()));
        if (d.type() instanceof MultiActionType m) {
            m.actions().forEach(a -> buttons.add(button(a)));
            if (m.exitAction() != null) buttons.add(button(m.exitAction()));
        }
        return new Shown(who, d.base().title(), body, buttons, d.base().afterAction() == DialogBase.DialogAfterAction.CLOSE);
    }

    private static Button button(ActionButton b) {
        // Only custom-click actions get a target. Other actions, such as running a command or
        // opening a URL, give null here and do nothing.
        Target target = b.action() instanceof DialogAction.CustomClickAction c ? new Target(c.id(), c.additions(), null) : null;
        return new Button(b.label(), b.tooltip(), target);
    }

    static Shown bungee(String who, Dialog dialog) {
        var base = dialog.getBase();
        List<Component> body = base.body() == null ? List.of() : base.body().stream().map(b -> Chat.adventure(((PlainMessageBody) b).contents())).toList();
        List<Button> buttons = new ArrayList<>();
        if (dialog instanceof NoticeDialog n && n.action() != null) buttons.add(button(n.action()));
        if (dialog instanceof MultiActionDialog m) {
            m.actions().forEach(a -> buttons.add(button(a)));
            if (m.exitAction() != null) buttons.add(button(m.exitAction()));
        }
        return new Shown(who, Chat.adventure(base.title()), body, buttons, base.afterAction() == null || base.afterAction() == net.md_5.bungee.api.dialog.DialogBase.AfterAction.CLOSE);
    }

    private static Button button(net.md_5.bungee.api.dialog.action.ActionButton b) {
        Target target = b.action() instanceof CustomClickAction c ? new Target(Key.key(c.id()), null, null) : null;
        return new Button(Chat.adventure(b.label()), Chat.adventure(b.tooltip()), target);
    }
}
