// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.DialogBase), members the plug-in and the stand-in server call.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import java.util.List;
import net.kyori.adventure.text.Component;

/**
 * Unlike Paper's DialogBase, this stub has no externalTitle or inputs, in interface or builder.
 */
public interface DialogBase {
    static Builder builder(Component title) { return DialogInstancesProvider.instance().dialogBaseBuilder(title); }

    Component title();
    boolean canCloseWithEscape();
    boolean pause();
    DialogAfterAction afterAction();
    List<DialogBody> body();

    enum DialogAfterAction { CLOSE, NONE, WAIT_FOR_RESPONSE }

    interface Builder {
        Builder canCloseWithEscape(boolean canCloseWithEscape);
        Builder pause(boolean pause);
        Builder afterAction(DialogAfterAction afterAction);
        Builder body(List<? extends DialogBody> body);
        DialogBase build();
    }
}
