package com.galletor.editor;

/** Outcome of a validation. Rejections are values, not exceptions, and carry a translation key
 plus an optional detail. */
public record ValidationResult(boolean ok, String messageKey, String detail) {

    private static final ValidationResult ACCEPTED = new ValidationResult(true, null, null);

    public static ValidationResult accepted() {
        return ACCEPTED;
    }

    public static ValidationResult rejected(String messageKey) {
        return new ValidationResult(false, messageKey, null);
    }

    public static ValidationResult rejected(String messageKey, String detail) {
        return new ValidationResult(false, messageKey, detail);
    }
}
