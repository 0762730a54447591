/*
 * Turns request filters into a Spring Data Elasticsearch Criteria tree. operatorAdaptor is the
 * entry point: it maps the request field name to the index field, checks the operator against the
 * field's data type and the value's shape, and then hands off to one private builder per operator.
 * Each builder adds to the AND chain or the OR chain, depending on isAnd. Callers add all
 * conditions first and call build() last, and the validator may rewrite the Filter it is given.
 */
package com.mirovio.contentapi.module.title.service.search;

import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;
import com.mirovio.contentapi.module.title.model.dto.Filter;
import com.mirovio.contentapi.module.title.util.DataTypeMappingReader;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.data.elasticsearch.core.query.Criteria;

/**
 * Collects AND conditions into criteria and OR conditions into orCriteria, and build() joins the
 * two chains under one parent. Each instance holds state for a single query.
 */
public class CriteriaBuilder {
    private static final Logger log = LogManager.getLogger(CriteriaBuilder.class);

    private static final String STRING_TYPE = "string", LIST_TYPE = "list";
    /**
     * Operator sets are plain comma-separated strings tested with String.contains, so membership
     * is a substring test: "IN" is found inside the text and "EQUAL" inside "NOTEQUAL".
     */
    private static final String STRING_OPERATOR = "EQUAL, NOTEQUAL, IN, NOTIN, CONTAINS, MATCHES";
    private static final String LIST_OPERATOR = "IN, NOTIN";

    /**
     * Both chains stay null until their first condition arrives; that first condition becomes the
     * chain itself, and each later one is linked onto it.
     */
    private Criteria criteria, orCriteria;

    public CriteriaBuilder() {
    }

    /**
     * Seeds the AND chain, so every later AND condition is joined onto the given criteria with
     * and().
     */
    public CriteriaBuilder(Criteria criteria) {
        this.criteria = criteria;
    }

    /**
     * All per-operator builders share this shape: a fresh Criteria on the field goes onto the AND
     * chain through and() or onto the OR chain through or(). For example, AND LESSTHAN 5 then AND
     * LESSTHAN 9 leaves criteria as f<5 and f<9.
     */
    private CriteriaBuilder lessThanCriteria(String field, Object value, boolean isAnd) {
        Criteria tempCriteria = new Criteria(field);
        if (isAnd) {
            if (criteria == null) {
                criteria = tempCriteria.lessThan(value);
            }
            else {
                criteria = criteria.and(tempCriteria.lessThan(value));
            }
        }
        else {
            if (orCriteria == null) {
                orCriteria = tempCriteria.lessThan(value);
            }
            else {
                orCriteria = orCriteria.or(tempCriteria.lessThan(value));
            }
        }
        return this;
    }

    /**
     * Same chain handling as lessThanCriteria, but with an inclusive upper bound.
     */
    private CriteriaBuilder lessThanEqualCriteria(String field, Object value, boolean isAnd) {
        Criteria tempCriteria = new Criteria(field);
        if (isAnd) {
            if (criteria == null) {
                criteria = tempCriteria.lessThanEqual(value);
            }
            else {
                criteria = criteria.and(tempCriteria.lessThanEqual(value));
            }
        }
        else {
            if (orCriteria == null) {
                orCriteria = tempCriteria.lessThanEqual(value);
            }
            else {
                orCriteria = orCriteria.or(tempCriteria.lessThanEqual(value));
            }
        }
        return this;
    }

    /**
     * Same chain handling as lessThanCriteria, with an exclusive lower bound.
     */
    private CriteriaBuilder greaterThanCriteria(String field, Object value, boolean isAnd) {
        Criteria tempCriteria = new Criteria(field);
        if (isAnd) {
            if (criteria == null) {
                criteria = tempCriteria.greaterThan(value);
            }
            else {
                criteria = criteria.and(tempCriteria.greaterThan(value));
            }
        }
        else {
            if (orCriteria == null) {
                orCriteria = tempCriteria.greaterThan(value);
            }
            else {
                orCriteria = orCriteria.or(tempCriteria.greaterThan(value));
            }
        }
        return this;
    }

    /**
     * Same chain handling as lessThanCriteria, with an inclusive lower bound.
     */
    private CriteriaBuilder greaterThanEqualCriteria(String field, Object value, boolean isAnd) {
        Criteria tempCriteria = new Criteria(field);
        if (isAnd) {
            if (criteria == null) {
                criteria = tempCriteria.greaterThanEqual(value);
            }
            else {
                criteria = criteria.and(tempCriteria.greaterThanEqual(value));
            }
        }
        else {
            if (orCriteria == null) {
                orCriteria = tempCriteria.greaterThanEqual(value);
            }
            else {
                orCriteria = orCriteria.or(tempCriteria.greaterThanEqual(value));
            }
        }
        return this;
    }

    /**
     * The value becomes text through String.valueOf before matching, so the number 42 is searched
     * as "42" and a null value as "null".
     */
    private CriteriaBuilder containsCriteria(String field, Object value, boolean isAnd) {
        Criteria tempCriteria = new Criteria(field);
        if (isAnd) {
            if (criteria == null) {
                criteria = tempCriteria.contains(String.valueOf(value));
            }
            else {
                criteria = criteria.and(tempCriteria.contains(String.valueOf(value)));
            }
        }
        else {
            if (orCriteria == null) {
                orCriteria = tempCriteria.contains(String.valueOf(value));
            }
            else {
                orCriteria = orCriteria.or(tempCriteria.contains(String.valueOf(value)));
            }
        }
        return this;
    }

    /**
     * value must already be a List. operatorValidator wraps single String, number and boolean
     * values.
     */
    private CriteriaBuilder inCriteria(String field, Object value, boolean isNot, boolean isAnd) {

        // isNot selects notIn over in. Both cast the value to a raw List, so a value that is not a
        // List fails here with ClassCastException.
        Criteria tempCriteria = new Criteria(field);
        if (isAnd) {
            if (isNot) {
                if (criteria == null) {
                    criteria = tempCriteria.notIn((List) value);
                }
                else {
                    criteria = criteria.and(tempCriteria.notIn((List) value));
                }
            }
            else {
                if (criteria == null) {
                    criteria = tempCriteria.in((List) value);
                }
                else {
                    criteria = criteria.and(tempCriteria.in((List) value));
                }
            }
        }
        else {
            if (isNot) {
                if (orCriteria == null) {
                    orCriteria = tempCriteria.notIn((List) value);
                }
                else {
                    orCriteria = orCriteria.or(tempCriteria.notIn((List) value));
                }
            }
            else {
                if (orCriteria == null) {
                    orCriteria = tempCriteria.in((List) value);
                }
                else {
                    orCriteria = orCriteria.or(tempCriteria.in((List) value));
                }
            }
        }
        return this;
    }

    public CriteriaBuilder equalCriteria(String field, Object value, boolean isNot, boolean isAnd) {
        if (isNot && !isAnd) {
            // An OR link keeps the entries of a criteria but not its not() flag, so NOTEQUAL joins
            // the OR chain as NOTIN of its one value.
            return this.inCriteria(field, Collections.singletonList(value), true, false);
        }
        Criteria tempCriteria = new Criteria(field);
        // On the AND path NOTEQUAL keeps a real negation: not() flags only this fresh criteria
        // before it is joined with and().
        if (isNot) {
            tempCriteria.not();
        }
        if (isAnd) {
            if (criteria == null) {
                criteria = tempCriteria.is(value);
            }
            else {
                criteria = criteria.and(tempCriteria.is(value));
            }
        }
        else {
            if (orCriteria == null) {
                orCriteria = tempCriteria.is(value);
            }
            else {
                orCriteria = orCriteria.or(tempCriteria.is(value));
            }
        }
        return this;
    }

    /**
     * The value is passed to matches() unchanged, unlike containsCriteria, which converts it to a
     * String first.
     */
    private CriteriaBuilder matchesCriteria(String field, Object value, boolean isAnd) {
        Criteria tempCriteria = new Criteria(field);
        if (isAnd) {
            if (criteria == null) {
                criteria = tempCriteria.matches(value);
            }
            else {
                criteria = criteria.and(tempCriteria.matches(value));
            }
        }
        else {
            if (orCriteria == null) {
                orCriteria = tempCriteria.matches(value);
            }
            else {
                orCriteria = orCriteria.or(tempCriteria.matches(value));
            }
        }
        return this;
    }

    /**
     * A List value is accepted only for IN and NOTIN. A single String, number or boolean given to
     * IN or NOTIN is wrapped in a one-element list, and this changes the filter itself. Fields typed
     * "string" or "list" also restrict which operators they allow. Other types accept any operator
     * the switch in operatorAdaptor knows.
     */
    private void operatorValidator(Filter filter, String field, String dataType) throws UnsupportFieldOrOperatorException {
        // Upper-casing makes operators case-insensitive, so "in" and "In" act as "IN". A null
        // operator throws NullPointerException here.
        String operator = filter.getOperator().toUpperCase();
        Object value = filter.getValue();
        // Example: EQUAL with value ["a","b"] is rejected here, while IN with the same list
        // passes.
        if (!LIST_OPERATOR.contains(operator) && value instanceof List) {
            throw new UnsupportFieldOrOperatorException(String.format("This operator:[%s] do not support the type:[List] of value", operator));
        }
        if (LIST_OPERATOR.contains(operator) && (value instanceof String || value instanceof Number || value instanceof Boolean)) {
            // operatorAdaptor reads filter.getValue() only after this call, so inCriteria receives
            // the wrapped list: IN "drama" becomes IN ["drama"].
            filter.setValue(Collections.singletonList(value));
        }
        // Example: a "string" field given LESSTHAN fails this check, and so does a "list" field
        // given EQUAL. A field of any other type passes with every operator.
        if ((STRING_TYPE.equals(dataType) && !STRING_OPERATOR.contains(operator)) ||
                (LIST_TYPE.equals(dataType) && !LIST_OPERATOR.contains(operator))) {
            throw new UnsupportFieldOrOperatorException(String.format("This field:[%s] do not support the operator:[%s]", field, operator));
        }
    }

    /**
     * Turns one Filter into a condition on the AND chain when isAnd is true, or on the OR chain
     * otherwise, and returns this builder so calls can be chained.
     */
    public CriteriaBuilder operatorAdaptor(Filter filter, DataTypeMappingReader dataTypeMappingReader, boolean isAnd) throws UnsupportFieldOrOperatorException {
        String operator = filter.getOperator().toUpperCase();
        // The mapped index field name goes into the criteria and into error messages, while the
        // data type is looked up by the request's own field name.
        String field = dataTypeMappingReader.getEsEntityFieldName(filter.getField());
        operatorValidator(filter, field, dataTypeMappingReader.getDataType(filter.getField()));
        // Read only after validation, because operatorValidator may have replaced the value with a
        // one-element list.
        Object value = filter.getValue();
        switch (operator) {
            case "IN":
                return this.inCriteria(field, value, false, isAnd);
            case "NOTIN":
                return this.inCriteria(field, value, true, isAnd);
            case "EQUAL":
                return this.equalCriteria(field, value, false, isAnd);
            case "NOTEQUAL":
                return this.equalCriteria(field, value, true, isAnd);
            case "CONTAINS":
                return this.containsCriteria(field, value, isAnd);
            case "LESSTHAN":
                return this.lessThanCriteria(field, value, isAnd);
            case "LESSTHANEQUAL":
                return this.lessThanEqualCriteria(field, value, isAnd);
            case "GREATERTHAN":
                return this.greaterThanCriteria(field, value, isAnd);
            case "GREATERTHANEQUAL":
                return this.greaterThanEqualCriteria(field, value, isAnd);
            case "MATCHES":
                return this.matchesCriteria(field, value, isAnd);
            // Reached by words the validator lets through on fields whose type is neither "string"
            // nor "list", such as "LIKE".
            default:
                throw new UnsupportFieldOrOperatorException(String.format("Do not support operator:[%s]", operator));
        }
    }

    /**
     * When any OR condition was added, criteria must already be non-null, since both chains are
     * joined under one parent. ElasticSearchHelper always seeds criteria through its content-class
     * step. The parent keeps a negated first AND condition from negating the OR chain too.
     */
    public Criteria build() {
        // Example: AND conditions a and b plus OR conditions c and d give a fresh parent that
        // holds the chain a and b and the chain c or d as two sub-criteria.
        if (orCriteria != null) {
            return new Criteria().subCriteria(criteria).subCriteria(orCriteria);
        }
        // With no OR conditions the AND chain is returned as it is, and that is null when nothing
        // was added.
        return criteria;
    }
}
