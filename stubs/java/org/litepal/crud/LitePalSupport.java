// Replacement for LitePal (org.litepal), which no registry serves: base class of the stored models.
package org.litepal.crud;

/**
 * A stored model: each non-static field of a subclass is a column of the table named after the
 * class.
 */
public class LitePalSupport {
}
