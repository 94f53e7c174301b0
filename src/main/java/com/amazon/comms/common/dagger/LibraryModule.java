/*
 * Empty module whose instance the Builder requires and the LibraryModule factories receive.
 */
package com.amazon.comms.common.dagger;

@dagger.Module
public final class LibraryModule {}
