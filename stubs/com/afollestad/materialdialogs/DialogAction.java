// Stand-in for material-dialogs (com.afollestad.material-dialogs, served only as a support-library binary): the button a callback is for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
