// Stand-in for the mPaaS component SPI marker listed in META-INF/services.
package com.mpaas.core.spi;

public interface MpaasComponentSpi {
}
