// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit.processor;

import java.lang.reflect.Type;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.expression.ExpressionManager;
import org.mule.api.transformer.TransformerException;
import org.mule.transformer.types.DataTypeFactory;

/**
 * Resolves a setting that may be an expression against an event, as the type it is declared with.
 * 
 */
public abstract class ExpressionEvaluatorSupport {

    protected Object evaluateAndTransform(MuleContext muleContext, MuleEvent event, Type expectedType, String expectedMimeType, Object source)
        throws TransformerException
    {
        Object result = source;
        ExpressionManager expressionManager = muleContext.getExpressionManager();
        if ((source instanceof String) && expressionManager.isExpression(((String) source))) {
            result = expressionManager.evaluate(((String) source), event);
        }
        if (((result == null) || (!(expectedType instanceof Class))) || ((Class<?> ) expectedType).isInstance(result)) {
            return result;
        }
        return muleContext.getRegistry().lookupTransformer(DataTypeFactory.create(result.getClass()), DataTypeFactory.create(((Class<?> ) expectedType))).transform(result);
    }

}
