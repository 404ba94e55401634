/*
 * Re-exposes view ids for two layouts. The share sheet has its items row, the other-targets title
 * and container, and the album, PDF and print buttons. The items row has one entry per share
 * target.
 */
package app.share;

import com.ms.scanner.R;

/** View ids of the share sheet and the share items row. */
public final class ShareItemsResIds {
    public static final int siv_sharedialog = R.id.siv_sharedialog;
    public static final int tv_sharedialog_otherTitle = R.id.tv_sharedialog_otherTitle;
    public static final int ll_sharedialog_otherContainer = R.id.ll_sharedialog_otherContainer;
    public static final int iiv_dialog_sharebottom_album = R.id.iiv_dialog_sharebottom_album;
    public static final int iiv_dialog_sharebottom_pdf = R.id.iiv_dialog_sharebottom_pdf;
    public static final int iiv_dialog_sharebottom_print = R.id.iiv_dialog_sharebottom_print;
    /**
     * These six ids sit inside layout_shareitemsview, one per target; the last is the catch-all
     * other entry.
     */
    public static final int iiv_layout_shareitemview_wx = R.id.iiv_layout_shareitemview_wx;
    public static final int iiv_layout_shareitemview_qq = R.id.iiv_layout_shareitemview_qq;
    public static final int iiv_layout_shareitemview_dingding = R.id.iiv_layout_shareitemview_dingding;
    public static final int iiv_layout_shareitemview_mail = R.id.iiv_layout_shareitemview_mail;
    public static final int iiv_layout_shareitemview_feishu = R.id.iiv_layout_shareitemview_feishu;
    public static final int iiv_layout_shareitemview_other = R.id.iiv_layout_shareitemview_other;
}
