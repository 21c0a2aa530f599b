package defaultpackage;

/**
 * Told when the selected text item is tapped, to edit its text.
 */
public interface OnEditTextClickListener {
    void onEditTextClick(TextItem item);
}
