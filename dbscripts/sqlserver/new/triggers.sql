USE [MarketMAX]
GO

-- The code calls no triggers; nothing to create.
