// Stands in for the commerce platform's CryptoIOProvider: only injected, so empty.
package com.dralelor.kernel.security;

public class CryptoIOProvider {
}
