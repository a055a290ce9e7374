/*
 * Callback that passes an edited image path and title to a header.
 */
package com.dalmedor.boomplayer.newUI.base;

public interface CompleteEditListener {
    void refreshHeader(String imagePath, String title);
}
