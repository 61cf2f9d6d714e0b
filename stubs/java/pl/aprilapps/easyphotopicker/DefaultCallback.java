package pl.aprilapps.easyphotopicker;

/**
 * Stand-in for EasyImage 1.x's DefaultCallback: a Callbacks whose error and cancel hooks do
 * nothing unless overridden.
 */
public abstract class DefaultCallback implements EasyImage.Callbacks {
    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
