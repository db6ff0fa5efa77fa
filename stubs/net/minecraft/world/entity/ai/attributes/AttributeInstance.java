// Stand-in for Minecraft's AttributeInstance, not the game: one attribute of an entity with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.getDefaultValue();
    }

    /** True when a modifier with this modifier's UUID is on it. */
    public boolean m_22109_(AttributeModifier modifier) {
        return modifiers.containsKey(modifier.getId());
    }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void m_22130_(AttributeModifier modifier) {
        modifiers.remove(modifier.getId());
    }

    /** Base plus each addition, times 1 + the base multipliers, times 1 + each total multiplier. */
    public double getValue() {
        double added = baseValue;
        double baseMultiplier = 1;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) added += modifier.m_22218_();
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) baseMultiplier += modifier.m_22218_();
        }
        double value = added * baseMultiplier;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1 + modifier.m_22218_();
        }
        return value;
    }
}
