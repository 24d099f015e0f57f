// Stands in for the commerce platform's Domain.
package com.dralelor.beehive.core.capi.domain;

public record Domain(String name) {
}
