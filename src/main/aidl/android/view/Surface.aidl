package android.view;

// Declares the framework's parcelable, so the interfaces can name it without the SDK's aidl files.
parcelable Surface;
