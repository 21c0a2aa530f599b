/*
 * Declares two empty nested subclasses of RecyclerViewHolderBase, adding no members.
 */
package defaultpackage;

class ListItemHolder {

	static class HeaderItem extends RecyclerViewHolderBase {
	}

	static class FooterItem extends RecyclerViewHolderBase {
	}
}
