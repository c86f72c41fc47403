/*
 * Spring-driven interpolator: each constructor calls the base with a null model, then builds a
 * SpringModel from stiffness, damping ratio and a visibility threshold, fixes the start at 0, sets
 * the end and second end argument, and installs it with setModel. getInterpolation pins input 1 to
 * exactly 1 and otherwise divides the spring's position by the signed start-to-end distance,
 * widened by the model's min delta when that distance is almost zero.
 */
package animation.interpolator;

import android.util.Log;

import physics.SpringModel;
import physics.StartValue;
import physics.ValueHolder;

import mathutil.FloatMath;

/**
 * 弹簧插值器
 *
 */
public class SpringInterpolator extends PhysicsAnimationBase<SpringInterpolator> {
    public SpringInterpolator(StartValue startValue) {
        super(startValue, null);
        // getThreshold works here because super already set minVisibleChange; with a StartValue it
        // is 1/1000 × 0.75 = 0.00075. The defaults are stiffness 800 and damping 15.
        SpringModel model = new SpringModel(800.0f, 15.0f, getThreshold());
        // Math.abs(1.0f) is the distance from start 0 to end 1.
        model.setValueThreshold(Math.abs(1.0f) * SpringModel.VALUE_THRESHOLD_FACTOR);
        model.setStartPosition(0);
        model.setEndPosition(1.0f, 0, -1L);
        setModel(model);
    }

    public SpringInterpolator(float stiffness, float dampingRatio, float finalPosition, float currentValue) {
        this(new StartValue(0), stiffness, dampingRatio, finalPosition, currentValue);
    }

    public SpringInterpolator(StartValue startValue, float stiffness, float dampingRatio, float finalPosition,
        float currentValue) {
        super(startValue, null);
        SpringModel model = new SpringModel(stiffness, dampingRatio, getThreshold());
        // The value threshold scales with the distance from start 0; e.g. finalPosition 2 gives
        // twice VALUE_THRESHOLD_FACTOR.
        float valueThreshold = Math.abs(finalPosition - 0) * SpringModel.VALUE_THRESHOLD_FACTOR;
        model.setValueThreshold(valueThreshold);
        model.setStartPosition(0);
        model.setEndPosition(finalPosition, currentValue, -1L);
        setModel(model);
    }

    public SpringInterpolator(float stiffness, float dampingRatio, float targetValue, float finalValue,
        float minValue) {
        this(new StartValue(0), stiffness, dampingRatio, targetValue, finalValue, minValue);
    }

    public SpringInterpolator(StartValue startValue, float stiffness, float dampingRatio, float targetValue,
        float finalValue, float minValue) {
        super(startValue, null);
        // minValue is used directly as the visible-change unit with the same 0.75 factor as
        // getThreshold; no value threshold is set in this constructor.
        SpringModel model = new SpringModel(stiffness, dampingRatio, minValue * 0.75f);
        model.setStartPosition(0);
        model.setEndPosition(targetValue, finalValue, -1L);
        setModel(model);
    }

    /**
     * 构造 {@link SpringInterpolator}类的新实例
     *
     * @param floatValueHolder 保持器
     * @param stiffness        硬度或刚度
     * @param dampingRatio     阻尼系数
     * @param currentValue     初始值
     * @param velocity         初始速度
     */
    public <K> SpringInterpolator(ValueHolder<K> floatValueHolder, float stiffness, float dampingRatio,
        float currentValue, float velocity) {
        super(floatValueHolder, null);
        // The threshold follows the holder; a rotation holder gives 0.1 × 0.75 = 0.075.
        SpringModel model = new SpringModel(stiffness, dampingRatio, getThreshold());
        model.setStartPosition(0);
        // currentValue is passed as the end position and velocity as the second setEndPosition
        // argument.
        model.setEndPosition(currentValue, velocity, -1L);
        setModel(model);
    }

    /**
     * 构造 {@link SpringInterpolator}类的新实例
     */
    public SpringInterpolator() {
        this(new StartValue(0));
    }

    @Override
    public float getInterpolation(float input) {
        super.getInterpolation(input);
        // Input exactly 1 returns 1, so the animation lands on the target wherever the spring is.
        if (Float.compare(input, 1.0f) == 0) {
            return 1.0f;
        }
        float t = input * getVelocity() / 1000;
        float delta = getModel().getPosition(t);
        // Reaching equilibrium is only logged; it does not change the result.
        if (getModel().isAtEquilibrium(t)) {
            Log.i("SpringInterpolator", "done at" + t);
        }
        // Unlike getDistanceToTarget, this distance is signed.
        float distance = getModel().getEndPosition() - getModel().getStartPosition();
        float minDelta = 0;
        if (this.getModel() instanceof SpringModel) {
            minDelta = Math.abs(((SpringModel) this.getModel()).getMinDelta());
        }
        float extendedDistance = minDelta + distance;
        // E.g. distance 0, minDelta 0.2 and position -0.1 give (-0.1 + 0.2) / 0.2 = 0.5.
        return FloatMath.isAlmostZero(distance)
                ? (delta + extendedDistance) / extendedDistance
                : delta / distance;
    }
}
