// Stand-in for the Paper API (io.papermc.paper.registry.data.dialog.type.NoticeType).
package io.papermc.paper.registry.data.dialog.type;

import io.papermc.paper.registry.data.dialog.ActionButton;

public interface NoticeType extends DialogType {
    ActionButton action();
}
