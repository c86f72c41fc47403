/*
 * Maps an animation's normalized time onto a physics model's position so it can serve as an
 * Android interpolator. getInterpolation scales the input by the model's estimated duration
 * divided by 1000, asks the model for its position at that time, and divides by the start-to-end
 * distance. minVisibleChange is chosen from the value holder given to the constructor, and
 * getThreshold derives the model's visibility threshold from it. Subclasses pass a null model to
 * super, build their model afterwards and install it with setModel, so the model is null until
 * then.
 */
package animation.interpolator;

import android.view.animation.Interpolator;

import physics.AnimationConstants;
import physics.AnimationModel;
import physics.StartValue;
import physics.ValueHolder;

import java.math.BigDecimal;

/**
 * 基于物理模型的插值器基类
 *
 */
public abstract class PhysicsAnimationBase<T extends PhysicsAnimationBase<T>> implements Interpolator {

    /**
     * 十分位差范围
     */
    public static final float RANGE_TENTH = new BigDecimal(1.0f).divide(new BigDecimal("10")).floatValue();

    /**
     * 256分位差范围
     */
    public static final float RANGE_256TH = new BigDecimal(1.0f).divide(new BigDecimal("256")).floatValue();

    /**
     * 500分位差范围
     */
    public static final float RANGE_500TH = new BigDecimal(1.0f).divide(new BigDecimal("500")).floatValue();

    /**
     * 1000分位差范围
     */
    public static final float RANGE_1000TH = new BigDecimal(1.0f).divide(new BigDecimal("1000")).floatValue();

    /**
     * 默认动画持续时间
     */
    public long duration = 300;

    /**
     * 模型对象
     */
    public AnimationModel model;

    /**
     * 持有者
     */
    public final ValueHolder valueHolder;

    /**
     * 当前模型在动画中最小可见变化倍率
     */
    public float minVisibleChange;

    /**
     * 构造 {@link PhysicsAnimationBase}类的新实例
     *
     * @param model 模型
     */
    public PhysicsAnimationBase(StartValue startValue, AnimationModel model) {
        this.model = model;
        // The holder here is a fresh instance, so it can never match the AnimationConstants
        // holders; minVisibleChange is fixed at 1/1000.
        this.valueHolder = new ValueHolder("FloatValueHolder") {
        };
        this.minVisibleChange = RANGE_1000TH;
    }

    /**
     * 构造 {@link PhysicsAnimationBase}类的新实例
     *
     * @param floatValueHolder 持有器
     * @param model            模型
     */
    public <K> PhysicsAnimationBase(ValueHolder<K> floatValueHolder, AnimationModel model) {
        this.model = model;
        this.valueHolder = floatValueHolder;
        // Holders are compared by identity, so only those exact constant instances pick a finer
        // range; e.g. ALPHA gives 1/256, and getThreshold then returns about 0.0029, while any
        // other holder gets 1.
        if (floatValueHolder == AnimationConstants.ROTATION || floatValueHolder == AnimationConstants.ROTATION_X
                || floatValueHolder == AnimationConstants.ROTATION_Y) {
            minVisibleChange = RANGE_TENTH;
        } else if (floatValueHolder == AnimationConstants.ALPHA) {
            minVisibleChange = RANGE_256TH;
        } else if (floatValueHolder == AnimationConstants.SCALE_X || floatValueHolder == AnimationConstants.SCALE_Y) {
            minVisibleChange = RANGE_500TH;
        } else {
            minVisibleChange = 1f;
        }

    }

    /**
     * 获取值和目标之间的距离
     *
     * @return 距离
     */
    public float getDistanceToTarget() {
        // The absolute value keeps the divisor positive, so a model moving from 0 to -1 at
        // position -0.5 yields -0.5 in getInterpolation.
        return Math.abs(getModel().getEndPosition() - getModel().getStartPosition());
    }

    /**
     * 获取模型的预估时长
     *
     * @return 时长
     */
    public float getVelocity() {
        // Despite the name, this returns the model's estimated duration, which getInterpolation
        // uses as its time scale.
        return getModel().getEstimatedDuration();
    }

    /**
     * 获取模型对象
     *
     * @param <T> 继承AnimationModel的模型对象
     * @return 模型对象
     */
    @SuppressWarnings("unchecked")
    public final<T extends AnimationModel> T getModel() {
        // The cast is unchecked: the caller's inferred type decides it, and a mismatched target
        // type fails with ClassCastException at the call site.
        return (T) model;
    }

    /**
     * 获取视图对象可见变化的阈值
     *
     * @return 阈值
     */
    public final float getThreshold() {
        // E.g. the default 1/1000 gives 0.00075.
        return minVisibleChange * 0.75f;
    }

    /**
     * 设置模型对象
     *
     * @param model 模型对象
     * @return PhysicsAnimationBase
     */
    public T setModel(AnimationModel model) {
        this.model = model;
        // The self type T lets chained calls keep the subclass type.
        return (T) this;
    }

    @Override
    public float getInterpolation(float input) {
        // E.g. input 0.5 with an estimated duration of 600 gives t = 0.3.
        float t = input * getVelocity() / 1000;
        float delta = getModel().getPosition(t);
        // A zero distance returns 0 instead of dividing by zero.
        return getDistanceToTarget() != 0
                ?  delta / getDistanceToTarget()
                : 0;
    }
}
