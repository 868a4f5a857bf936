/*
 * Runs a fixed sequence of consistency checks over the variables, rules, density points and data
 * tables held by the owning edssbc_main object. Each finding goes into a critical-error list or a
 * warning list, and each check that passes is recorded. RunModelValidation clears these lists and
 * the per-variable warning flags, calls the checks in order, then sets ModelIsValid and
 * ModelIsValidWithWarnings according to which lists are empty. It then writes an HTML report of
 * all three lists to a folder chosen by the owner's OperationSystemCode and deletes old
 * timestamped reports there. Each check catches and logs its own exceptions, so a check that
 * throws adds no summary entry and does not stop the checks after it.
 */
package learning;

import core.edssbc_main;

import datamanagement.Variable;
import datamanagement.definitions.MESSAGE_MODE;
import datamanagement.definitions.SeverityLevel;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import utils.GeneralMethods;

/**
 * Holds the results of the latest validation run; the three result lists are rebuilt on every call
 * to RunModelValidation and are read only by the report writer.
 */
public class Model_Validation
{
    /**
     * Source of all checked data (variables, rules, density table, save flag, OS code) and of the
     * logger every method writes to.
     */
    private final edssbc_main owner;
    /**
     * Findings that make the model invalid; a non-empty list forces ModelIsValid to false.
     */
    private final List<String> criticalErrors;
    /**
     * Findings that keep the model valid but set ModelIsValidWithWarnings; several checks also
     * flag the offending Variable through ValidationWithWarning.
     */
    private final List<String> warnings;
    /**
     * One entry per check that found nothing, listed in the report's passed section.
     */
    private final List<String> testpassed = new ArrayList<>();
    /**
     * Boxed Boolean, so it stays null until the first run finishes its flag logic.
     */
    public Boolean ModelIsValid;
    /**
     * Left unchanged by a run that finds critical errors, so after such a run it still holds the
     * previous run's value (or null).
     */
    public Boolean ModelIsValidWithWarnings;

    /**
     * Set only by DeleteOldFiles to the reports folder it scans.
     */
    private File folder;
    /**
     * Snapshot of the reports folder contents taken by DeleteOldFiles; null if the folder cannot
     * be listed.
     */
    private File[] listOfFiles;



    /**
     * Only stores the owner and creates the result lists; no check runs until RunModelValidation
     * is called.
     */
    public Model_Validation(edssbc_main obj)
    {
        warnings = new ArrayList<>();
        criticalErrors = new ArrayList<>();

        owner = obj;
        // Element 1 of the current thread's stack trace is the calling method, so its name is
        // logged as the message source; every log call in the class uses this pattern.
        owner.myLogger.AddMessage(getClass().getName(),
                Thread.currentThread().getStackTrace()[1].getMethodName(),
                MESSAGE_MODE.INFO.toString(),
                SeverityLevel.LOW.toString(),
                "Model validation object was loaded");
    }


    /**
     * Entry point for a full validation; the checks only append to the shared lists, so their
     * order here fixes the order of lines in the report, and the flag logic must run after the
     * last check.
     */
    public void RunModelValidation()
    {
        // Captured once so the stored validation time is the start of the run, not the moment the
        // checks finished.
        Date today = new Date();

        try
        {
            // The lists are fields reused across runs; without clearing, findings from an earlier
            // run would count against this one.
            criticalErrors.clear();
            warnings.clear();
            testpassed.clear();

            // reset warning flag of all variables
            clearWarningFlag();

            // test for duplicated var names
            checkDuplicateNames();

            // test is var names are valid relevant to their intended use
            checkVarNamesValid();

            // test validation limits of vars
            checkVarsValidationLimits();

            // test user limits of vars
            checkVarsUserLimits();

            // test stat limits of vars
            checkVarsStatLimits();

            // test good limits of vars
            checkVarsGoodLimits();

            // test that semantic name is valid
            checkSemanticNames();

            // test that variable average is between stat limits
            checkVarsAverages();

            // test that variable median is between user limits
            checkVarsMedians();

            // test that variable STD is correct
            checkVarsSTD();

            // test that the system is currently learning - otherwise this may be an indication that model is not valid anymore...
            checkLearning();

            // test that number of density points is acceptable
            checkDensity();

            // test that datatable strcuture is valid
            checkDataTablesStructure();

            // test that eds model will not request for saves in the near future
            checkModelSaves();

            // test that rules that are defined by user are valid - defined using correct data
            checkRules();

            // No errors and no warnings: valid without warnings, and the repository's
            // last-validation time is updated.
            if (criticalErrors.isEmpty() && warnings.isEmpty())
            {
                this.ModelIsValid = true;
                this.ModelIsValidWithWarnings = false;
                owner.myDataRepositry.ModelLastValidation = today;
            }

            // Warnings only: still valid, marked as having warnings, and the last-validation time
            // is updated as well.
            if (criticalErrors.isEmpty() && (!warnings.isEmpty()))
            {
                this.ModelIsValid = true;
                this.ModelIsValidWithWarnings = true;
                owner.myDataRepositry.ModelLastValidation = today;
            }

            // Any critical error: invalid; ModelLastValidation is not touched, so it keeps the
            // time of the last run that had no critical errors.
            if (!criticalErrors.isEmpty())
            {
                this.ModelIsValid = false;
            }

            // create validation report - display failed critical tests and warnings
            createValidationReport();

            // delete old report files
            DeleteOldFiles();

            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.INFO.toString(),
                    SeverityLevel.LOW.toString(),
                    "Model validation ended OK.");
        }
        catch (Exception e)
        {
            // Reached only by exceptions thrown outside the checks themselves, since each check
            // catches its own; the valid flags may then keep stale values.
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }


    /**
     * Resets ValidationWithWarning on every non-null variable; the stat, good, semantic, median
     * and STD checks set it again for variables that fail.
     */
    private void clearWarningFlag()
    {
        try
        {
            for (Variable variable : owner.myDataRepositry.variables)
            {
                if (variable != null)
                    variable.ValidationWithWarning = false;
            }
        }
        catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Critical check that each non-null variable name occurs once; variables with a null name are
     * skipped.
     */
    private void checkDuplicateNames()
    {
        List<String> _list = new ArrayList<>();
        Boolean _errorFound = false;

        try
        {
            for (Variable variable : owner.myDataRepositry.variables)
            {
                if (variable != null && variable.Name != null)
                {
                    String _name = variable.Name;
                    // The first occurrence is stored and each later repeat adds an error, so three
                    // variables named "A" give two duplicate entries plus the one summary failure
                    // line.
                    if (_list.contains(_name))
                    {
                        criticalErrors.add("Duplicate var name in model definition. Var :" + _name);
                        _errorFound = true;
                    }
                    else
                    {
                        _list.add(_name);
                    }
                }
            }

            // The summary line is added once per check, after any per-variable lines, so the
            // report shows details before the failure marker.
            if (_errorFound)
            {
                criticalErrors.add("CheckDuplicateNames Test failed.");
            } else
            {
                testpassed.add("CheckDuplicateNames Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }


    /**
     * Critical check that delegates the name rules entirely to GeneralMethods.CheckVarName; any
     * name it rejects is reported individually.
     */
    private void checkVarNamesValid()
    {
        Boolean _errorFound = false;

        try
        {

            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    String _name = owner.myDataRepositry.variables[i].Name;
                    if (!GeneralMethods.CheckVarName(_name))
                    {
                        criticalErrors.add("Var name is not valid. Var :" + _name);
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                criticalErrors.add("checkVarNamesValid Test failed.");
            } else
            {
                testpassed.add("checkVarNamesValid Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Critical check that each variable's validation range is non-empty: ValidationHigh must be
     * strictly greater than ValidationLow.
     */
    private void checkVarsValidationLimits()
    {
        Boolean _errorFound = false;

        try
        {

            for (Variable variable : owner.myDataRepositry.variables)
            {
                if (variable != null && variable.Name != null)
                {
                    String _name = variable.Name;
                    // Equal limits also fail; for example Low 0 and High 0 give 0 <= 0, which is
                    // reported.
                    if (variable.ValidationHigh <= variable.ValidationLow)
                    {
                        criticalErrors.add("Validation limits for Var is not valid. Var :" + _name);
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                criticalErrors.add("checkVarsValidationLimits Test failed.");
            } else
            {
                testpassed.add("checkVarsValidationLimits Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Critical check that the user range lies inside the validation range and is non-empty, i.e.
     * ValidationLow <= UserMinimum < UserMaximum <= ValidationHigh. One variable can add up to
     * three error lines.
     */
    private void checkVarsUserLimits()
    {
        String _name = "";
        Boolean _errorFound = false;

        try
        {
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    _name = owner.myDataRepositry.variables[i].Name;
                    // Example: validation range 0..100 with UserMaximum 120 gives 100 < 120, so
                    // the maximum is reported.
                    if (owner.myDataRepositry.variables[i].ValidationHigh < owner.myDataRepositry.variables[i].UserMaximum)
                    {
                        criticalErrors.add("UserMaximum limits for Var is not valid. Var :" + _name);
                        _errorFound = true;
                    }

                    // Example: ValidationLow 0 with UserMinimum -5 gives 0 > -5, so the minimum is
                    // reported.
                    if (owner.myDataRepositry.variables[i].ValidationLow > owner.myDataRepositry.variables[i].UserMinimum)
                    {
                        criticalErrors.add("UserMinimum limits for Var is not valid. Var :" + _name);
                        _errorFound = true;
                    }

                    // Rejects an empty or inverted user range; 50..50 and 60..40 both fail.
                    if (owner.myDataRepositry.variables[i].UserMaximum <= owner.myDataRepositry.variables[i].UserMinimum)
                    {
                        criticalErrors.add("UserMaximum/UserMinimum limits are equal for Var and not valid. Var :" + _name);
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                criticalErrors.add("checkVarsUserLimits Test failed.");
            } else
            {
                testpassed.add("checkVarsUserLimits Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Warning-level check that the stat range sits inside the user range and is non-empty:
     * UserMinimum <= StatMinimum < StatMaximum <= UserMaximum. Together with the checks around it
     * this forms the nesting good within stat within user within validation.
     */
    private void checkVarsStatLimits()
    {
        String _name = "";
        Boolean _errorFound = false;

        try
        {
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    _name = owner.myDataRepositry.variables[i].Name;
                    // Each failing condition marks the variable with ValidationWithWarning as well
                    // as adding a warning line.
                    if (owner.myDataRepositry.variables[i].StatMaximum > owner.myDataRepositry.variables[i].UserMaximum)
                    {
                        warnings.add("StatMaximum limits for Var is not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }

                    if (owner.myDataRepositry.variables[i].StatMinimum < owner.myDataRepositry.variables[i].UserMinimum)
                    {
                        warnings.add("StatMinimum limits for Var is not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }

                    // Equal stat limits are rejected as well as inverted ones, because the test is
                    // <=.
                    if (owner.myDataRepositry.variables[i].StatMaximum <= owner.myDataRepositry.variables[i].StatMinimum)
                    {
                        warnings.add("StatMaximum/StatMinimum limits are equal for Var and not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }
                }
            }

            // Summary goes to warnings, not critical errors, so a stat-limit problem alone still
            // leaves ModelIsValid true.
            if (_errorFound)
            {
                warnings.add("checkVarsStatLimits Test failed.");
            }
            else
            {
                testpassed.add("checkVarsStatLimits Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Warning-level check that the TopologyGood range lies inside the stat range and is non-empty:
     * StatMinimum <= TopologyGoodLow < TopologyGoodHigh <= StatMaximum.
     */
    private void checkVarsGoodLimits()
    {
        String _name = "";
        Boolean _errorFound = false;

        try
        {

            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    _name = owner.myDataRepositry.variables[i].Name;
                    // Example: StatMaximum 80 with TopologyGoodHigh 85 fails, since 85 > 80.
                    if (owner.myDataRepositry.variables[i].TopologyGoodHigh > owner.myDataRepositry.variables[i].StatMaximum)
                    {
                        warnings.add("GoodMaximum limits for Var is not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }

                    if (owner.myDataRepositry.variables[i].TopologyGoodLow < owner.myDataRepositry.variables[i].StatMinimum)
                    {
                        warnings.add("GoodMinimum limits for Var is not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }

                    // A zero-width good range, for example 30..30, is reported like an inverted
                    // one.
                    if (owner.myDataRepositry.variables[i].TopologyGoodHigh <= owner.myDataRepositry.variables[i].TopologyGoodLow)
                    {
                        warnings.add("GoodMaximum/GoodMinimum limits are equal for Var and not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                warnings.add("checkVarsGoodLimits Test failed.");
            }
            else
            {
                testpassed.add("checkVarsGoodLimits Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Warning-level check on variable names; the only name it rejects is exactly "*", compared
     * with equals so case and surrounding spaces matter.
     */
    private void checkSemanticNames()
    {
        String _name = "";
        Boolean _errorFound = false;

        try
        {
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    _name = owner.myDataRepositry.variables[i].Name;
                    if (_name.equals("*"))
                    {
                        warnings.add("StatMaximum limits for Var is not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                warnings.add("checkSemanticNames Test failed.");
            }
            else
            {
                testpassed.add("checkSemanticNames Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Critical check that each variable's Average lies within its stat limits, inclusive at both
     * ends.
     */
    private void checkVarsAverages()
    {
        String _name = "";
        Boolean _errorFound = false;

        try
        {
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    _name = owner.myDataRepositry.variables[i].Name;
                    // Example: stat range 10..50 with Average 55 fails here; an Average of exactly
                    // 50 passes.
                    if (owner.myDataRepositry.variables[i].Average > owner.myDataRepositry.variables[i].StatMaximum)
                    {
                        criticalErrors.add("Average for Var is not valid. Var :" + _name);
                        _errorFound = true;
                    }

                    // The two bounds are tested separately, so one variable adds at most one line
                    // here because an Average cannot be above the maximum and below the minimum at
                    // once unless the limits are inverted.
                    if (owner.myDataRepositry.variables[i].Average < owner.myDataRepositry.variables[i].StatMinimum)
                    {
                        criticalErrors.add("Average for Var is not valid. Var :" + _name);
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                criticalErrors.add("checkVarsAverages Test failed.");
            }
            else
            {
                testpassed.add("checkVarsAverages Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Warning-level check that each variable's Median lies within the user limits (not the stat
     * limits used for the average), inclusive at both ends.
     */
    private void checkVarsMedians()
    {
        String _name = "";
        Boolean _errorFound = false;

        try
        {
            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    _name = owner.myDataRepositry.variables[i].Name;
                    // Out-of-range medians flag the variable through ValidationWithWarning in
                    // addition to the warning line.
                    if (owner.myDataRepositry.variables[i].Median > owner.myDataRepositry.variables[i].UserMaximum)
                    {
                        warnings.add("Median for Var is not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }

                    if (owner.myDataRepositry.variables[i].Median < owner.myDataRepositry.variables[i].UserMinimum)
                    {
                        warnings.add("Median for Var is not valid. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                warnings.add("checkVarsMedians Test failed.");
            }
            else
            {
                testpassed.add("checkVarsMedians Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Warning-level check that the spread is not too wide compared with the user range.
     */
    private void checkVarsSTD()
    {
        String _name = "";
        Boolean _errorFound = false;
        double _ratio = 0;

        try
        {

            for (int i = 0; i < owner.myDataRepositry.variables.length; i++)
            {
                if (owner.myDataRepositry.variables[i] != null && owner.myDataRepositry.variables[i].Name != null)
                {
                    _name = owner.myDataRepositry.variables[i].Name;

                    // Ratio of STD to the width of the user range; the user-limit check has
                    // already run but does not stop this code when that width is zero or negative.
                    _ratio = owner.myDataRepositry.variables[i].STD / (owner.myDataRepositry.variables[i].UserMaximum - owner.myDataRepositry.variables[i].UserMinimum);

                    // Example: user range 0..10 with STD 4 gives 0.4 > 0.33 and a warning; STD 3
                    // gives 0.3 and passes.
                    if (_ratio > 0.33)
                    {
                        warnings.add("STD for Var is too big. Var :" + _name);
                        owner.myDataRepositry.variables[i].ValidationWithWarning = true;
                        _errorFound = true;
                    }
                }
            }

            if (_errorFound)
            {
                warnings.add("checkVarsSTD Test failed.");
            } else
            {
                testpassed.add("checkVarsSTD Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }


    /**
     * Warning-level check that the model has learned recently; a null ModelLastLearning counts as
     * a failure.
     */
    private void checkLearning()
    {
        Date _d = new Date();
        long diffInMillies = 0;


        try
        {
            // if there is no learning date then the test fails
            if (owner.myDataRepositry.ModelLastLearning != null)
            {
                // Absolute difference, so a learning date in the future is measured the same way
                // as one in the past.
                diffInMillies = Math.abs(_d.getTime() - owner.myDataRepositry.ModelLastLearning.getTime());
                // TimeUnit conversion truncates toward zero, so 30 days and 23 hours becomes 30.
                long diff = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);

                // Strictly more than 30 whole days fails; with the truncation above, an age just
                // under 31 days still passes.
                if (diff > 30)
                {
                    warnings.add("checkLearning Test history failed.");
                } else
                {
                    testpassed.add("checkLearning Test history passed OK.");
                }
            } else
            {
                // A missing learning date adds the same failure text as a stale one, and no passed
                // entry.
                warnings.add("checkLearning Test history failed.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }


    /**
     * Warning-level check that the density table holds more than 10 points; exactly 10 still
     * fails.
     */
    private void checkDensity()
    {
        try
        {
            // If DensityPointsList is null the length access throws, the catch logs it, and
            // neither a pass nor a fail entry is added.
            if (owner.myDensity_Table_Manager.DensityPointsList.length <= 10)
            {
                warnings.add("checkDensity Test failed.");
            } else
            {
                testpassed.add("checkDensity Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Critical check that relies on the repository's own structure check.
     */
    private void checkDataTablesStructure()
    {
        try
        {
            // The call comes first so that DataStructureIsNotValid is read right after it,
            // reflecting the state the call leaves behind.
            owner.myDataRepositry.CheckDataTableStructure();

            if (owner.myDataRepositry.DataStructureIsNotValid)
            {
                criticalErrors.add("checkDataTablesStructure Test failed.");
            } else
            {
                testpassed.add("checkDataTablesStructure Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Critical check: a pending model save on the owner makes the model invalid.
     */
    private void checkModelSaves()
    {
        try
        {
            if (owner.SaveModelIsNeeded)
            {
                criticalErrors.add("checkModelSaves Test failed.");
            } else
            {
                testpassed.add("checkModelSaves Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Warning-level check that runs the rules evaluator and then reads each rule's IsValid flag.
     */
    private void checkRules()
    {
        Boolean _allRulesAreValid = true;

        try
        {
            // A fixed Date built with the deprecated year/month/day constructor, passed with 0 to
            // RunEvaluationAll before any IsValid flag is read.
            Date date = new Date(1900, 1, 1);
            owner.RulesEvaluator.RunEvaluationAll(date, 0);

            for (int i = 0; i < owner.myDataRepositry.Rules.length; i++)
            {
                // Null rule entries are skipped; a single rule with IsValid false is enough to
                // fail the check.
                if (owner.myDataRepositry.Rules != null && owner.myDataRepositry.Rules[i] != null)
                    if (owner.myDataRepositry.Rules[i].IsValid == false)
                        _allRulesAreValid = false;
            }

            if (_allRulesAreValid == false)
            {
                warnings.add("checkRules Test failed.");
            } else
            {
                testpassed.add("checkRules Test passed OK.");
            }
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }


    /**
     * Builds the HTML report as one string with critical, warning and passed sections in that
     * order, then writes it twice.
     */
    private void createValidationReport()
    {
        String t = "";
        Date today = new Date();
        String _reportsPath = "";

        try
        {
            // Human-readable timestamp used in the page heading.
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Compact timestamp at seconds resolution used in the archived file name, so two runs
            // in the same second write to the same archive file.
            SimpleDateFormat dtf1 = new SimpleDateFormat("yyyyMMddHHmmss");


            t = "<html>";
            t = t + "<header>";
            t = t + "<title>Micro EDS Validation report</title>";
            t = t + "<H1>Micro EDS Validation report for date :" + dtf.format(today) + "</H1>";
            t = t + "</header>";
            t = t + "<body>";
            t = t + "<H2>Critical Tests</H2>";
            // An empty section gets a "None" line instead of an empty table; the passed section
            // below always gets a table, even when it has no rows.
            if (criticalErrors.size() == 0)
            {
                t = t + "</P>";
                t = t + "None Critical failed tests";
                t = t + "</P>";
            }
            else
            {
                t = t + "<table border=\"1\">";
                t = t + "<tr>";
                t = t + "<td>Test</td>";
                t = t + "</tr>";

                for (int i = 0; i < criticalErrors.size(); i++)
                {
                    t = t + "<tr>";
                    t = t + "<td>" + criticalErrors.get(i) + "</td>";
                    t = t + "</tr>";
                }

                t = t + "</table>";
                t = t + "</P>";
            }

            t = t + "<H2>Warning Tests</H2>";
            if (warnings.size() == 0)
            {
                t = t + "</P>";
                t = t + "None Warning failed tests";
                t = t + "</P>";
            }
            else
            {
                t = t + "<table border=\"1\">";
                t = t + "<tr>";
                t = t + "<td>Test</td>";
                t = t + "</tr>";

                for (int i = 0; i < warnings.size(); i++)
                {
                    t = t + "<tr>";
                    t = t + "<td>" + warnings.get(i) + "</td>";
                    t = t + "</tr>";
                }

                t = t + "</table>";
            }
            t = t + "</P>";


            t = t + "<H2>Passed Tests</H2>";
            t = t + "<table border=\"1\">";
            t = t + "<tr>";
            t = t + "<td>Test</td>";
            t = t + "</tr>";

            for (int i = 0; i < testpassed.size(); i++)
            {
                t = t + "<tr>";
                t = t + "<td>" + testpassed.get(i) + "</td>";
                t = t + "</tr>";
            }

            t = t + "</table>";

            // OperationSystemCode 1 selects the drive-letter folder and any other value the
            // home-directory folder; DeleteOldFiles repeats this choice, so the two must stay
            // identical.
            if (owner.OperationSystemCode == 1)
            {
                _reportsPath = "c:/eds_sbc/reports/validation/";
            }
            else
            {
                _reportsPath = "/home/eds_sbc/reports/validation/";
            }

            t = t + "</body>";
            t = t + "</html>";

            // validation.html is overwritten on every run and always holds the latest report.
            File file = new File(_reportsPath + "validation.html");
            FileWriter fr = new FileWriter(file);
            fr.write(t);
            fr.close();

            // The timestamped copy builds up the history that DeleteOldFiles later prunes.
            file = new File(_reportsPath + "validation_" + dtf1.format(today) + ".html");
            fr = new FileWriter(file);
            fr.write(t);
            fr.close();
        } catch (Exception e)
        {
            owner.myLogger.AddMessage(getClass().getName(),
                    Thread.currentThread().getStackTrace()[1].getMethodName(),
                    MESSAGE_MODE.CRITICAL.toString(),
                    SeverityLevel.HIGH.toString(),
                    e.getMessage());
        }
    }

    /**
     * Prunes the reports folder by file creation time, keeping validation.html and any file 30
     * days old or younger.
     */
    private void DeleteOldFiles()
    {
        String _reportsPath = "";
        BasicFileAttributes attributes = null;
        Date creationDate = new Date();
        Date currentDate = new Date();

        try
        {
            if (owner.OperationSystemCode == 1)
            {
                _reportsPath = "c:/eds_sbc/reports/validation/";
            }
            else
            {
                _reportsPath = "/home/eds_sbc/reports/validation/";
            }

            // Must use the same folder as createValidationReport, otherwise archived reports are
            // never pruned.
            folder = new File(_reportsPath);
            this.listOfFiles = folder.listFiles();

            // If the folder does not exist, listFiles returns null and this loop throws, which
            // ends in the catch below without deleting anything.
            for (int i = 0; i < listOfFiles.length; i++)
            {
                File file = listOfFiles[i];

                // The exact name validation.html is skipped so the latest report is never removed;
                // every other file in the folder, whatever its name, is subject to the age test.
                if (!file.getName().equals("validation.html"))
                {
                    Path filePath = file.toPath();
                    attributes = Files.readAttributes(filePath, BasicFileAttributes.class);
                    // Uses the file system's creation time, not the last-modified time.
                    creationDate = new Date(attributes.creationTime().to(TimeUnit.MILLISECONDS));

                    // Both times are reduced to whole minutes before subtracting, so the age is a
                    // minute count.
                    long result = (currentDate.getTime() / 60000) - (creationDate.getTime() / 60000);

                    // 30 * 24 * 60 = 43200 minutes, i.e. 30 days; a file created 31 days ago is
                    // 44640 minutes old and is deleted, one created 30 days ago is kept.
                    if (result > (30 * 24 * 60))
                        file.delete();
                }
            }
        }
        catch (Exception ex)
        {
            // Unlike the other methods, failures here go to standard error rather than the owner's
            // logger, and one failing file stops the rest of the scan.
            System.err.println("Error while processing files: " + ex.getMessage());
        }
    }
}
