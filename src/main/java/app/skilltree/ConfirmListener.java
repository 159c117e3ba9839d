/*
 * Dialog callback for RankScreen. Confirming and cancelling both just remove its messageDialog.
 */
package app.skilltree;

class ConfirmListener implements ConfirmDialog.DialogCallback
{
	final RankScreen owner;

	ConfirmListener(RankScreen o)
	{
		owner = o;
	}

	@Override
	public void onConfirm()
	{
		owner.messageDialog.remove();
	}

	@Override
	public void onCancel()
	{
		owner.messageDialog.remove();
	}
}
