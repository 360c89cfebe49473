/*
 * View contract for the index screen, covering loading, content and error states, with
 * MineIndexInfo as the content.
 */
package com.valvato.miyan.module.myself.lceview;

import com.valvato.miyan.module.myself.bean.MineIndexInfo;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

public interface MineIndexLceView extends MvpLceView<MineIndexInfo> {
    void showError(boolean restOfPage, String errorCode, String errorMsg);
}
