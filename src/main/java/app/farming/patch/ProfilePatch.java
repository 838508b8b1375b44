/*
 * Immutable value that pairs a farming patch with a profile key string.
 */
package app.farming.patch;

import lombok.Data;

/**
 * Lombok generates the constructor, getters, equals and hashCode from both fields.
 */
@Data
public final class ProfilePatch
{
	private final FarmingPatch patch;
	private final String rsProfileKey;
}
